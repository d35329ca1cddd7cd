// Stand-in for the host platform: the field a change or a picker is about.
package kd.bos.dataentity.metadata;

public class DataEntityProperty {
    private final String name;

    public DataEntityProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
