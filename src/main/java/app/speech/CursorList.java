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
        // Consumed items are removed once the cursor moves past the last item, so adding c
        // afterwards gives [c].
        if (position == last) {
            // moved past the last item: mark as empty
            items.clear();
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
