package es.evsazo.mickey.clases;

/** One result of the YouTube search, with what the list shows of it. */
public class Video {

    private final String id;
    private final String titulo;
    private final String fecha;
    private final String imagen;

    public Video(String id, String titulo, String fecha, String imagen) {
        this.id = id;
        this.titulo = titulo;
        this.fecha = fecha;
        this.imagen = imagen;
    }

    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getFecha() {
        return fecha;
    }

    public String getImagen() {
        return imagen;
    }
}
