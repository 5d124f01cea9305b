/*
 * Carries a response whose data holds a lasttime string and a list of MyAskPrices entries, each
 * with a MyAskPriceContent. The nested classes are Serializable. Most fields are read-only, but
 * isChecked, content_type and several content fields can be changed through setters.
 * MyAskPriceContent.setTime turns a digit-string offset into an absolute time in seconds, measured
 * at the moment it is called.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class MyAskPriceBean extends BaseJsonBean {

    private MyAskPriceData data;

    public MyAskPriceData getData() {
        return data;
    }

    /**
     * Being a non-static inner class, serializing an instance also writes its hidden reference to
     * the enclosing MyAskPriceBean, so that object must be serializable too.
     */
    public class MyAskPriceData implements Serializable{
        private static final long serialVersionUID = 4935773869358251143L;
        private String lasttime;
        private List<MyAskPrices> list;

        public String getLasttime() {
            return lasttime;
        }

        public List<MyAskPrices> getList() {
            return list;
        }


    }

    public class MyAskPrices implements Serializable{
        private static final long serialVersionUID = -1779448544394639886L;
        private String id;
        private String city;
        private String series_name;
        private String model_name;
        private String created_at;
        private int content_type;
        private MyAskPriceContent content;
        /**
         * Read-only here, while isChecked below can be toggled through setChecked, independently
         * of del_status.
         */
        private boolean del_status;
        /**
         * The getter and setter are isChecked and setChecked, dropping the field's is prefix.
         */
        private boolean isChecked;

        public String getId() {
            return id;
        }

        public String getCity() {
            return city;
        }

        public String getSeries_name() {
            return series_name;
        }

        public String getModel_name() {
            return model_name;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getContent_type() {
            return content_type;
        }

        public MyAskPriceContent getContent() {
            return content;
        }

        public boolean isDel_status() {
            return del_status;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }



    }

    public class MyAskPriceContent implements Serializable{
        private static final long serialVersionUID = -2549254914456998736L;
        private String first_line;
        private String second_line;
        /**
         * unread_cnt is a string, so numeric checks on it need parsing by the caller.
         */
        private String unread_cnt;
        /**
         * Holds seconds, not milliseconds, because setTime divides the clock by 1000.
         */
        private long time;
        private String extent;
        private boolean price_plus;

        public String getFirst_line() {
            return first_line;
        }

        public String getSecond_line() {
            return second_line;
        }

        public String getUnread_cnt() {
            return unread_cnt;
        }

        public long getTime() {
            return time;
        }

        // The given value is an offset in seconds from now
        public void setTime(String timeStr) {
            // isDigits accepts only the characters 0 to 9, so a sign, decimal point or spaces send
            // the value to 0. A digit string too long for a long passes the check, but then
            // parseLong throws NumberFormatException.
            if (StringUtils.isNotBlank(timeStr) && NumberUtils.isDigits(timeStr)) {
                // The clock is converted to whole seconds by integer division before adding. For
                // example, if the clock reads 10,000,500 ms and timeStr is 3600, the result is
                // 10,000 + 3600 = 13,600. Calling the setter again later with the same string
                // gives a larger value.
                time  = Long.parseLong(timeStr) + System.currentTimeMillis()/1000;
            }else {
                // Null, blank or non-digit input stores 0, so getTime cannot tell bad input from
                // an explicit 0 offset.
                time = 0;
            }

        }


        public String getExtent() {
            return extent;
        }

        public void setExtent(String extent) {
            this.extent = extent;
        }

        public boolean isPrice_plus() {
            return price_plus;
        }

        public void setPrice_plus(boolean price_plus) {
            this.price_plus = price_plus;
        }

    }

}
