/*
 * Collects request parameters into three lists by kind: text values, files and headers, each entry
 * an HttpParam tagged R_STING, R_FILE or R_HEAD. ConnectBase.POST reads toTexts() and toFiles() to
 * choose a url-encoded or multipart body.
 */
package Fast.Http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HttpParams {
    public final static int R_FILE = 0x0001;
    public final static int R_STING = 0x0002;
    public final static int R_HEAD = 0x0003;
    private List<HttpParam> files = null;
    private List<HttpParam> texts = null;
    private List<HttpParam> heads = null;

    //创建一个OBJ 存放参数
    public HttpParams() {
        texts = new ArrayList<>();
        files = new ArrayList<>();
        heads = new ArrayList<>();
    }

    public void put(String Key, String Value) {
        texts.add(new HttpParam(R_STING, Key, Value));
    }

    /**
     * The value is stored as an Object and turned into text only when the request body is built.
     */
    public void put(String Key, Object Value) {
        texts.add(new HttpParam(R_STING, Key, Value));
    }

    /**
     * A file that does not exist when added is dropped without notice.
     */
    public void put(String Key, File Value) {
        if (Value.exists()) {
            files.add(new HttpParam(R_FILE, Key, Value));
        }
    }

    public void addHeader(String Name, String Value) {
        heads.add(new HttpParam(R_HEAD, Name, Value));
    }

    //获取Files
    public List<HttpParam> toFiles() {
        // Returns the list itself, so later put() calls show up in it.
        return this.files;
    }


    //获取提交的String数据
    public List<HttpParam> toTexts() {
        return this.texts;
    }

    public List<HttpParam> toHeads() {
        return this.heads;
    }

    //测试输出
    @Override
    public String toString() {
        // Lists headers first, then text values, one "key=value" per line; files are not included.
        String str = "参数如下:\r\n";
        for (HttpParam param : heads) {
            str += param.Key + "=" + param.Value + "\r\n";
        }
        for (HttpParam param : texts) {
            str += param.Key + "=" + param.Value + "\r\n";
        }
        return str;
    }

    //辅助类声明
    public static class HttpParam {
        public int Type;
        public String Key = "";
        public Object Value = "";

        public HttpParam(int Type, String Key, Object Value) {
            this.Type = Type;
            this.Key = Key;
            this.Value = Value;
        }
    }

}
