// Stand-in for the host platform: text values kept for the life of a page.
package kd.bos.form;

public interface IPageCache {

    void put(String key, String value);

    String get(String key);
}
