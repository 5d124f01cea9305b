package cn.com.telvotix.alipay;

/**
 * The answer of PayTask.pay: "resultStatus={..};memo={..};result={..}", in any order. A missing part
 * is "".
 */
public class Result {

    public String resultStatus = "";
    public String result = "";
    public String memo = "";

    private static final String[] KEYS = { "resultStatus", "result", "memo" };

    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
        memo = getValue(rawResult, "memo");
    }

    /** The text between "key={" and the "}" that ends the string or comes before the next part. */
    private static String getValue(String raw, String key) {
        String prefix = key + "={";
        int start;
        if (raw.startsWith(prefix)) {
            start = prefix.length();
        } else {
            int i = raw.indexOf(";" + prefix);
            if (i < 0) {
                return "";
            }
            start = i + 1 + prefix.length();
        }
        int end = -1;
        for (String other : KEYS) {
            int i = raw.indexOf("};" + other + "={", start);
            if (i >= 0 && (end < 0 || i < end)) {
                end = i;
            }
        }
        if (end < 0) {
            end = raw.lastIndexOf('}');
            if (end < start) {
                end = raw.length();
            }
        }
        return raw.substring(start, end);
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
