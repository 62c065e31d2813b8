/*
 * Pairs a genre's display name with the parameter string that CategoryFragment passes to
 * getSongList; both can be changed through the setters.
 */
package zenlatra.freemusicplayer.custom_objects;

public class Genres {
    String genre;
    String parameter;
    public Genres (String genre,String parameter){
        this.genre=genre;
        this.parameter=parameter;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
