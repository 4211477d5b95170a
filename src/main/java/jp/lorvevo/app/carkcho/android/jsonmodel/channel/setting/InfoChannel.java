/*
 * Holds one channel's id, relationship and contents list. The JsonModel annotation marks it for
 * the jsonpullparser binding that InfoChannelGen reads and writes.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import java.util.List;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class InfoChannel {

    private String id;

    /**
     * Starts as a fresh Relationship rather than null. Parsing a "relationship" key replaces it
     * through setRelationship.
     */
    private Relationship relationship = new Relationship();

    private List<InfoContent> contents;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Relationship getRelationship() {
        return relationship;
    }

    public void setRelationship(Relationship relationship) {
        this.relationship = relationship;
    }

    public List<InfoContent> getContents() {
        return contents;
    }

    public void setContents(List<InfoContent> contents) {
        this.contents = contents;
    }
}
