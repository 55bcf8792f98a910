package cn.qz.pastel.avatarpro.event;

/**
 * Posted by the history screen: the saved face to open in the editor.
 */
public class ItemSelectEvent {

    /**
     * Names the saved face; it is passed on exactly as given.
     */
    private String key;

    public ItemSelectEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
