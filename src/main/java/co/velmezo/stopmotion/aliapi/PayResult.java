/*
 * Splits an Alipay answer of the form key={value} on ";" and keeps the resultStatus and result
 * values, ignoring other keys; a null answer leaves both null.
 */
package co.velmezo.stopmotion.aliapi;

/**
 * Alipay's answer "resultStatus={9000};memo={...};result={...}": its status and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested first because its part also starts with "result"; in the
            // other order the status would be taken as the result.
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            }
        }
    }

    /**
     * Returns what lies between the opening brace after the key and the last closing brace.
     * Example: "resultStatus={9000}" gives "9000".
     */
    private static String value(String part, String key) {
        String prefix = key + "={";
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
