package t3.utils;

import com.thoughtworks.xstream.XStream;

/**
 * The XStream that writes and reads the maps kept in the settings folder.
 */
public final class XStreamHolder {
    private static XStream xstream;

    private XStreamHolder() {
    }

    /**
     * Built on first use under the class lock, so every caller shares one instance.
     */
    public static synchronized XStream getXStream() {
        if (xstream == null) {
            xstream = new XStream();
            // Reading accepts only types from these packages; any other type fails, and loadMap
            // then returns null.
            xstream.allowTypesByWildcard(new String[] {"java.util.**", "java.lang.**", "t3.**"});
            // Elements with no matching field are skipped rather than failing the read.
            xstream.ignoreUnknownElements();
        }
        return xstream;
    }
}
