/*
 * Exposes a list by index as an ItemSource, returning "" instead of throwing for positions outside
 * it.
 */
package app.util.wrap;

import app.source.item.ItemSource;

import java.util.List;

public class ListWrapper<T> implements ItemSource {

    public List<T> items;

    public ListWrapper(List<T> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int i) {

        // Negative indices and those at or past the size fall back to "".
        if(0 <= i && i < items.size()) {
            return items.get(i);
        } else {
            return "";
        }

    }

    @Override
    public int getSize() {
        return items.size();
    }

}
