/*
 * Orders channels by name, ignoring case, in descending order, because it compares the second name
 * against the first; for example, Beta sorts before alpha.
 */
package app.network;

import java.util.Comparator;

import app.model.Channel;

public final class ReverseNameComparator implements Comparator<Channel> {
    @Override
    public int compare(Channel channel1, Channel channel2) {
        int result = 0;
        try {
            String name1 = channel1.name;
            // A null name on either side is reported as equal.
            if (name1 == null) {
                return 0;
            }
            String name2 = channel2.name;
            if (name2 == null) {
                return 0;
            }
            result = name2.compareToIgnoreCase(name1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
