/*
 * A plain holder for a channel's material settings: background music, a list of Layer entries, a
 * movie, a tracking image and a VR part. Each of the five fields is exposed only through a
 * matching getter and setter.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import java.util.List;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

/**
 * With decamelize set, the JSON mapping uses underscore-separated keys for camel-case field names.
 */
@JsonModel(decamelize = true)
public class Material {
    private BGM bgm;
    /**
     * Holds Layer entries, which LayerGen reads and writes as a JSON array; it may be null when
     * unset.
     */
    private List<Layer> layers;
    private Movie movie;
    private Trackingimage trackingimage;
    private Vr vr;

    public Trackingimage getTrackingimage() {
        return trackingimage;
    }
    public void setTrackingimage(Trackingimage trackingimage) {
        this.trackingimage = trackingimage;
    }
    public BGM getBgm() {
        return bgm;
    }
    public void setBgm(BGM bgm) {
        this.bgm = bgm;
    }
    public List<Layer> getLayers() {
        return layers;
    }
    public void setLayers(List<Layer> layers) {
        this.layers = layers;
    }
    public Movie getMovie() {
        return movie;
    }
    public void setMovie(Movie movie) {
        this.movie = movie;
    }
    public Vr getVr() {
        return vr;
    }
    public void setVr(Vr vr) {
        this.vr = vr;
    }
}
