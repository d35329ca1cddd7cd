package kd.scm.pds.common.util;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.form.field.ComboItem;

public class ComboEditUtils {

    /**
     * Combo options from value-caption pairs, in the order of their values.
     */
    public static List<ComboItem> getComboList(Map<String, String> items) {
        return new TreeMap<>(items).entrySet().stream().map(item -> new ComboItem(item.getKey(), item.getValue()))
                .collect(Collectors.toList());
    }
}
