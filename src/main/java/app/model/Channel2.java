package app.model;

import org.json.JSONObject;

/**
 * A live stream of the TV-box screens (per-category channel table). parse registers the stream in
 * the Category2 of its category_id, which Category2.parse has filled before.
 */
public class Channel2 extends Channel {

    public static Channel2 parse(JSONObject json, int index) {
        Channel2 channel = new Channel2();
        channel.read(json, index);
        for (Category2 category : Category2.items) {
            if (category.id.equals(channel.categoryId)) {
                category.channels.add(channel);
            }
        }
        return channel;
    }
}
