// Stand-in for the host platform: hands out new primary keys.
package kd.bos.orm;

import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class ORM {
    private static final AtomicLong LAST_ID = new AtomicLong(100000L);

    public static ORM create() {
        return new ORM();
    }

    public void setPrimaryKey(DynamicObject obj) {
        obj.set("id", LAST_ID.incrementAndGet());
    }
}
