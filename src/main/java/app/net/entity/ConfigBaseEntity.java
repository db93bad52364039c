/*
 * Gson fills this generic wrapper from a response's result, msg, code and timestamp fields;
 * isSuccess counts only the code string "0" as success.
 */
package app.net.entity;

import com.google.gson.annotations.SerializedName;

public class ConfigBaseEntity<T> {
    @SerializedName("result")
    public T result;
    @SerializedName("msg")
    public String description;
    @SerializedName("code")
    public String code;
    @SerializedName("timestamp")
    public String timestamp;

    public boolean isSuccess(){
        // With the literal on the left, a null code gives false instead of throwing.
        return "0".equals(code);
    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "result=" + result +
                ", description='" + description + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
