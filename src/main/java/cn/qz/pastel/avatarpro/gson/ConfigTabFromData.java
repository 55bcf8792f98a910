package cn.qz.pastel.avatarpro.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * Gson bean of assets/xml/config1ZY.json: the special scene positions, the default face (def)
 * and the editor tabs (item).
 */
public class ConfigTabFromData {
    /**
     * A single object here, not a list as in the other config files.
     */
    private ItemsBean items;

    public static ConfigTabFromData objectFromData(String str) {
        // Empty input gives null and malformed JSON throws. Keys absent from the JSON leave lists
        // and strings null and ints 0.
        return new Gson().fromJson(str, ConfigTabFromData.class);
    }

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        // Scene of the eye white (blinks with its "c.png") and of the pupil ("_f0"/"_f1").
        private int sencePosYanBai;
        private int sencePosYanZhu;
        // Scenes drawn from their "_f1" image once coloured.
        private List<Integer> sencePosAndColoursImage;
        // Scenes tinted by a shader (flat, gradient or mask), the second list in HSB.
        private List<Integer> listFairbChange;
        private List<Integer> listFairbChangeHsb;
        /**
         * Null when the JSON has no def; the default face then has no parts.
         */
        private List<DefBean> def;
        private List<ItemBeanX> item;

        public int getSencePosYanBai() {
            return sencePosYanBai;
        }

        public int getSencePosYanZhu() {
            return sencePosYanZhu;
        }

        public List<Integer> getSencePosAndColoursImage() {
            return sencePosAndColoursImage;
        }

        public List<Integer> getListFairbChange() {
            return listFairbChange;
        }

        public List<Integer> getListFairbChangeHsb() {
            return listFairbChangeHsb;
        }

        public List<DefBean> getDef() {
            return def;
        }

        public List<ItemBeanX> getItem() {
            return item;
        }

        /**
         * One part of the default face: tab is the tab index as a string, tips the scene.
         */
        public static class DefBean {
            /**
             * A string in the JSON, so the tab index has to be parsed before it can be used as a
             * number.
             */
            private String tab;
            private String icon;
            private int tips;
            private List<Integer> color;
            /**
             * Null when the def entry has no child parts.
             */
            private List<ItemBean> item;

            public String getTab() {
                return tab;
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

            // A child part put on with its def entry.
            public static class ItemBean {
                private String icon;
                private int tips;
                /**
                 * The child's own colour, kept separately from the parent entry's colour.
                 */
                private List<Integer> color;

                public String getIcon() {
                    return icon;
                }

                public int getTips() {
                    return tips;
                }

                public List<Integer> getColor() {
                    return color;
                }
            }
        }

        /**
         * One tab. Values are strings as MengActivity parses them. The icon is also the tab's
         * title, and an icon holding "text" makes the text tab.
         */
        public static class ItemBeanX {
            /**
             * Every field is a string and is null when its key is absent; edit, delete and tips
             * still have to be parsed.
             */
            private String title;
            private String icon;
            private String log;
            private String nexturl;
            private String edit;
            private String delete;
            private String tips;

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getLog() {
                return log;
            }

            public String getNexturl() {
                return nexturl;
            }

            public String getEdit() {
                return edit;
            }

            public String getDelete() {
                return delete;
            }

            public String getTips() {
                return tips;
            }
        }
    }
}
