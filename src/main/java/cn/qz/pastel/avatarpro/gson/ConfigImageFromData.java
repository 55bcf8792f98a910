package cn.qz.pastel.avatarpro.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * Gson bean of one tab's cell list (the tab's nexturl file).
 */
public class ConfigImageFromData {
    private List<ItemsBean> items;

    public static ConfigImageFromData objectFromData(String str) {
        // A new Gson each call. Empty input gives null, malformed JSON throws, and keys absent
        // from the JSON leave fields null, 0 or false.
        return new Gson().fromJson(str, ConfigImageFromData.class);
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One cell. log is the image the cell shows, icon the part put on the face at scene tips,
     * color the part's own colour (image tabs) or the colour the cell applies (colour tabs).
     * Colour cells name the scenes they recolour in sence; a gradient or mask cell has color
     * -1,-1,-1 and its three colours in colors (its log is the mask).
     */
    public static class ItemsBean {
        private String log;
        private String icon;
        /**
         * Absent in the JSON means 0, the background scene.
         */
        private int tips;
        private List<Integer> color;
        private List<ItemBean> item;
        /**
         * Null for cells that name no scenes.
         */
        private List<Integer> sence;
        /**
         * Null unless the cell is a gradient or mask cell.
         */
        private List<List<Integer>> colors;
        /**
         * Absent in the JSON means false, so the cell is unlocked.
         */
        private boolean lock;

        public String getLog() {
            return log;
        }

        public String getIcon() {
            return icon;
        }

        public int getTips() {
            return tips;
        }

        public List<Integer> getColor() {
            return color;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public List<Integer> getSence() {
            return sence;
        }

        public List<List<Integer>> getColors() {
            return colors;
        }

        public boolean isLock() {
            return lock;
        }

        // A child part put on (and taken off) with its cell.
        public static class ItemBean {
            private String icon;
            private int tips;
            private boolean edit;

            public String getIcon() {
                return icon;
            }

            public int getTips() {
                return tips;
            }

            public boolean isEdit() {
                return edit;
            }
        }
    }
}
