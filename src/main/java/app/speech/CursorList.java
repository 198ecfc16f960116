package app.speech;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue with a cursor; position and last both -1 means empty.
 */
class CursorList<T> {
    private int position = -1;
    private int last = -1;
    private final List<T> items = new ArrayList<>();

    void moveNext() {
        if (isEmpty()) {
            return;
        }
        // Consumed items stay in the list. After a, b are read past, adding c inserts at index 0,
        // giving [c, a, b].
        if (position == last) {
            // moved past the last item: mark as empty
            position = -1;
            last = -1;
        } else {
            position++;
        }
    }

    void clear() {
        items.clear();
        position = -1;
        last = -1;
    }

    void add(T t) {
        if (isEmpty()) {
            position = 0;
        }
        items.add(++last, t);
    }

    int getPosition() {
        return position;
    }

    boolean isEmpty() {
        return position == -1 && last == -1;
    }

    T current() {
        if (isEmpty()) {
            return null;
        }
        return items.get(position);
    }
}
