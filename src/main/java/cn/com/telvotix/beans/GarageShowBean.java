/*
 * Models a garage display response: data holds the car entry, which links one model and one
 * series, each with an id and a name. No setters exist, so these fields stay null until filled by
 * something other than these methods.
 */
package cn.com.telvotix.beans;

public class GarageShowBean extends BaseJsonBean {
    private GarageShowDataBean data;

    public GarageShowDataBean getData() {
        return data;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing GarageShowBean instance.
     */
    public class GarageShowDataBean {
        private String abbreviation;
        private String distance;
        private String letter;
        private String license;
        private ModelBean model;
        private String month;
        private SeriesBean series;

        public SeriesBean getSeries() {
            return series;
        }

        public ModelBean getModel() {
            return model;
        }

        public String getDistance() {
            return distance;
        }

        public String getMonth() {
            return month;
        }

        public String getAbbreviation() {
            return abbreviation;
        }

        /**
         * Concatenates letter and license, so "A" and "123" give "A123"; a null part is written as
         * the text null.
         */
        public String getLicense() {
            return letter + license;
        }

        public String getLetter() {
            return letter;
        }
    }

    public class ModelBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }


    public class SeriesBean {
        private String id;
        private String name;
        private String pic;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }

}
