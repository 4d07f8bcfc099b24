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
            // A channel without a name sorts after every named one.
            if (name1 == null) {
                return channel2.name == null ? 0 : 1;
            }
            String name2 = channel2.name;
            if (name2 == null) {
                return -1;
            }
            result = name2.compareToIgnoreCase(name1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
