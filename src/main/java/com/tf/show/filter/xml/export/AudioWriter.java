package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;
import com.tf.show.filter.xml.pptximport.PartTypes;

import lombok.SneakyThrows;


/**
 * Writes the embedded sounds of a slide's timing (p:sndTgt, p:snd): the element with its name
 * and the relationship to the sound in ppt/media, where NewMediaWriter puts the document's media.
 */
final class AudioWriter {

    private static final String P_NS = "http://schemas.openxmlformats.org/presentationml/2006/main";
    private static final String R_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    private AudioWriter() {
    }

    /**
     * The sound's media name is its custom object; a sound whose media the document does not hold
     * is written with its name only.
     */
    @SneakyThrows
    static void writeAudio(XmlSerializerWrapper serializer, RelationshipSet relationships, ShowDoc media,
            CTEmbeddedWAVAudioFile sound) {
        Object key = sound.getCustomObject();
        serializer.startTag(P_NS, sound.getName());
        if (key != null && media.getMediaByName(key.toString()) != null) {
            String id = relationships.addRelativeRelationship(PartTypes.AUDIO, PartUris.partUri("ppt/media", key.toString()));
            serializer.attribute(R_NS, "embed", id);
        }
        if (sound.getName() != null) {
            serializer.addAttribute("name", sound.getAttributeValueToString("name") != null
                    ? sound.getAttributeValueToString("name") : key != null ? key.toString() : "");
        }
        serializer.endCurrentTag();
    }
}
