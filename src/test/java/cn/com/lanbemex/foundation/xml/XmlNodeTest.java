/*
 * Checks that XmlNode.clone copies the node name, value, sequence and attributes, and that the
 * copy's attribute map is separate from the original's.
 */
package cn.com.lanbemex.foundation.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import org.junit.Test;

public class XmlNodeTest {
    /** A clone holds the same node, value and attributes, in a map of its own. */
    @Test
    public void cloneCopiesNodeWithItsOwnAttributeMap() {
        XmlNode node = new XmlNode();
        node.setNodeStr("nsr");
        node.setValueStr("纳税人");
        node.setSequence(3);
        HashMap attributes = new HashMap();
        attributes.put("id", "91450000");
        node.setAttributeMap(attributes);

        XmlNode copy = (XmlNode) node.clone();
        // Both replacing a key and adding a new one on the copy's map must leave the original's
        // map unchanged.
        copy.getAttributeMap().put("id", "other");
        copy.getAttributeMap().put("type", "1");

        assertEquals("nsr", copy.getNodeStr());
        assertEquals("纳税人", copy.getValueStr());
        assertEquals(3, copy.getSequence());
        assertEquals("other", copy.getAttribute("id"));
        // The original keeps its own id and never gains the "type" key.
        assertEquals("91450000", node.getAttribute("id"));
        assertNull(node.getAttribute("type"));
    }
}
