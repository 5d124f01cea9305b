/*
 * Holds the life-index reply as a tree of getter-only types. data (LifeIndexBean) holds a text,
 * the current conditions (NowBean, with CondBean and WindBean), a list of daily forecasts
 * (DateBean, with CondBean and TmpBean), the air quality (QltyBean) and three suggestions
 * (SuggestionBean made of BrfBean). Every value, temperatures included, is a string, so any
 * comparison or arithmetic needs parsing first.
 */
package cn.com.telvotix.beans;

import java.util.List;

/**
 * 生活指数：实况、空气质量、生活建议和逐日预报
 */
public class LifeIndexBaseBean extends BaseJsonBean {

    private LifeIndexBean data;

    public LifeIndexBean getData() {
        return data;
    }

    public class LifeIndexBean {
        private String text;
        /**
         * now carries only the current conditions; the days come from dates, and nothing here
         * checks that they agree.
         */
        private NowBean now;
        private List<DateBean> dates;
        private QltyBean qlty;
        private SuggestionBean suggestion;

        public String getText() {
            return text;
        }

        public NowBean getNow() {
            return now;
        }

        public List<DateBean> getDates() {
            return dates;
        }

        public QltyBean getQlty() {
            return qlty;
        }

        public SuggestionBean getSuggestion() {
            return suggestion;
        }
    }

    public class NowBean {
        /**
         * The current temperature is a string, unlike a number, so comparing it with a day's max
         * or min means parsing both first.
         */
        private String tmp;
        private CondBean cond;
        private WindBean wind;

        public String getTmp() {
            return tmp;
        }

        public CondBean getCond() {
            return cond;
        }

        public WindBean getWind() {
            return wind;
        }
    }

    /**
     * 天气状况：实况只有txt，预报只有白天和夜间的图标
     */
    public class CondBean {
        private String txt;
        private String pic_d;
        private String pic_n;

        public String getTxt() {
            return txt;
        }

        public String getPic_d() {
            return pic_d;
        }

        public String getPic_n() {
            return pic_n;
        }
    }

    public class WindBean {
        /**
         * sc is the only wind value kept; it is a raw string with no range checked here.
         */
        private String sc;

        public String getSc() {
            return sc;
        }
    }

    public class DateBean {
        private String name;
        private String date;
        private CondBean cond;
        private TmpBean tmp;

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public CondBean getCond() {
            return cond;
        }

        public TmpBean getTmp() {
            return tmp;
        }
    }

    public class TmpBean {
        /**
         * max and min are separate strings; nothing here checks that max is not below min.
         */
        private String max;
        private String min;

        public String getMax() {
            return max;
        }

        public String getMin() {
            return min;
        }
    }

    public class QltyBean {
        private String name;
        /**
         * color comes with the quality name as a raw string, and this class applies no format
         * check to it.
         */
        private String color;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }
    }

    public class SuggestionBean {
        /**
         * cw, trav and comf are all BrfBean, so each carries a short text and a detail text, and
         * any of them may be null if the reply leaves it out.
         */
        private BrfBean cw;
        private BrfBean trav;
        private BrfBean comf;

        public BrfBean getCw() {
            return cw;
        }

        public BrfBean getTrav() {
            return trav;
        }

        public BrfBean getComf() {
            return comf;
        }
    }

    /**
     * 一条建议：简述和详情
     */
    public class BrfBean {
        private String brf;
        private String txt;

        public String getBrf() {
            return brf;
        }

        public String getTxt() {
            return txt;
        }
    }
}
