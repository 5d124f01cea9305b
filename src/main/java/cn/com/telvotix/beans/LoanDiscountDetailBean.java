/*
 * Exposes a response as read-only nested objects. data holds identifiers, price and text, an
 * InstitutionBean, lists of PeriodsBean, TagsBean and TBean, and groups of d_ and fv_ values. No
 * field is assigned anywhere in this code, and most getters return fields unchanged. Two getters
 * derive values instead: getFm joins the fm list into one newline-separated string, and getT_text
 * returns a position in t_all rather than text.
 */
package cn.com.telvotix.beans;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 购车优惠 > 购车贷款 > 方案详情
 */
public class LoanDiscountDetailBean extends BaseJsonBean {


    private LoanDiscountDetailDataBean data;

    public LoanDiscountDetailDataBean getData() {
        return data;
    }

    public class LoanDiscountDetailDataBean {

        private String id;
        private String model_id;
        /**
         * price is a double while total and the formatted fields are strings, and no conversion
         * between them happens here.
         */
        private double price;
        private String title;
        private InstitutionBean institution;
        private String institution_url;
        private String description;
        private String informations;
        private String apply_conditions;
        private List<PeriodsBean> periods;
        /**
         * Read only by getFm, which exposes the list as one joined string instead of the list
         * itself.
         */
        private List<String> fm;
        private List<TagsBean> tags;
        private String period_text;
        private String total;

        private String acr;
        private String tm_n_text;
        private String tm_n;
        /**
         * getT_text searches these entries in order, so the order of the list decides the returned
         * index.
         */
        private List<TBean> t_all;
        private String t;
        /**
         * Never returned as stored. Its only reader is getT_text, which turns it into a position
         * in t_all.
         */
        private String t_text;
        /**
         * The d_ and fv_ groups pair double values with string counterparts. Their getters return
         * each value unchanged, and nothing keeps the pairs consistent.
         */
        private double d;
        private String dp;
        private String format_d;
        private int d_type;
        private double d_range_min;
        private double d_range_max;
        private String d_range_format;

        private int fv_status;
        private double fv;
        private String fvp;
        private String format_fv;
        private int fv_type;
        private double fv_range_min;
        private double fv_range_max;
        private String fv_range;


        public String getId() {
            return id;
        }

        public String getModel_id() {
            return model_id;
        }

        public double getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public InstitutionBean getInstitution() {
            return institution;
        }

        public String getInstitution_url() {
            return institution_url;
        }

        public String getDescription() {
            return description;
        }

        public String getInformations() {
            return informations;
        }

        public String getApply_conditions() {
            return apply_conditions;
        }

        public List<PeriodsBean> getPeriods() {
            return periods;
        }

        /**
         * Appends each fm entry in order, with a newline between entries but none after the last.
         * For example, the list a, b, c gives a, newline, b, newline, c. An empty list gives an
         * empty string, a null entry is appended as the text null, and a null list throws
         * NullPointerException at fm.size().
         */
        public String getFm() {
            String s = "";
            // len is read once, so i <= len - 1 behaves like i < len. For len 0 the condition is 0
            // <= -1, and the body never runs.
            for (int i = 0, len = fm.size(); i <= len - 1; i++) {
                s += fm.get(i);
                if (i != len - 1) {
                    s += "\n";
                }
            }
            return s;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public String getPeriod_text() {
            return period_text;
        }

        public String getTotal() {
            return total;
        }

        public String getAcr() {
            return acr;
        }

        public String getTm_n_text() {
            return tm_n_text;
        }

        public String getTm_n() {
            return tm_n;
        }

        public List<TBean> getT_all() {
            return t_all;
        }

        public String getT() {
            return t;
        }

        /**
         * Returns the index of the first TBean in t_all whose text equals the stored t_text,
         * ignoring case. For texts x, Y, z and t_text y, it returns 1. A blank t_text, no match or
         * an empty t_all also gives 0, the same result as a match at the first position. A null
         * t_all throws NullPointerException.
         */
        public int getT_text() {
            for (int i = 0; i < t_all.size(); i++) {
                // The blank check comes first so a null t_text is never dereferenced. A null text
                // on a TBean makes equalsIgnoreCase return false.
                if (StringUtils.isNotBlank(t_text) && t_text.equalsIgnoreCase(t_all.get(i).getT_text())) {
                    return i;
                }
            }
            return 0;
        }

        public double getD() {
            return d;
        }

        public String getDp() {
            return dp;
        }

        public String getFormat_d() {
            return format_d;
        }

        public int getD_type() {
            return d_type;
        }

        public double getD_range_min() {
            return d_range_min;
        }

        public double getD_range_max() {
            return d_range_max;
        }

        public String getD_range_format() {
            return d_range_format;
        }

        public int getFv_status() {
            return fv_status;
        }

        public double getFv() {
            return fv;
        }

        public String getFvp() {
            return fvp;
        }

        public String getFormat_fv() {
            return format_fv;
        }

        public int getFv_type() {
            return fv_type;
        }

        public double getFv_range_min() {
            return fv_range_min;
        }

        public double getFv_range_max() {
            return fv_range_max;
        }

        public String getFv_range() {
            return fv_range;
        }
    }

    public class PeriodsBean {
        private String period;
        private String rate;

        public String getPeriod() {
            return period;
        }

        public String getRate() {
            return rate;
        }
    }

    public class InstitutionBean {
        private String name;
        private String logo;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }

    public class TagsBean {
        private int type;
        private String text;

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Its getT_text returns the raw text that LoanDiscountDetailDataBean.getT_text compares
     * against, although the two methods share a name.
     */
    public class TBean {
        private String t;
        private String t_text;

        public String getT() {
            return t;
        }

        public String getT_text() {
            return t_text;
        }
    }
}
