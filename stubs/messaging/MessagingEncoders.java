// Stand-in for Firebase Cloud Messaging's event encoders (here messaging.MessagingEncoders): ENCODER
// writes a messaging event as JSON.
package messaging;

import encoders.StreamEncoder;
import com.google.firebase.messaging.reporting.MessagingClientEvent;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class MessagingEncoders {
    public static final StreamEncoder ENCODER = (value, stream) ->
            stream.write(new JSONObject(((MessagingClientEvent) value).fields).toString().getBytes(StandardCharsets.UTF_8));
}
