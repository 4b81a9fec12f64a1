// Stand-in for the protobuf message (MessageLite, here messages.Message): its encoded size, writing it
// and the text of a failure to write it as the given kind of output.
package messages;

import java.io.IOException;

import output.OutputWriter;

public interface Message {
    int computeSize();

    void writeInto(OutputWriter.ArrayWriter writer) throws IOException;

    String describeFailure(String target);
}
