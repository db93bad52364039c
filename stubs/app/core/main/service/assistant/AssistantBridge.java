// Stand-in for the bridge to the phone's own voice assistant
// (app.core.main.service.assistant.AssistantBridge), to which a recognised command such as
// "open the assistant" is handed on. No such assistant is installed here: the bridge is off, so
// no text counts as an assistant command and nothing is sent.
package app.core.main.service.assistant;

public class AssistantBridge {
    public static boolean isEnabled() {
        return false;
    }

    public static boolean isAssistantCommand(String text) {
        return false;
    }

    public static void sendToAssistant() {
    }
}
