package raltavo.zeemedia.mystory.design_patterns;

import raltavo.zeemedia.mystory.chatbot_interpreter.EmoticonInterpreter;
import raltavo.zeemedia.mystory.chatbot_interpreter.LocationInterpreter;
import raltavo.zeemedia.mystory.chatbot_interpreter.PhotoInterpreter;
import raltavo.zeemedia.mystory.chatbot_interpreter.StoryInterpreter;
import raltavo.zeemedia.mystory.chatbot_interpreter.VideoInterpreter;
import raltavo.zeemedia.mystory.interfaces.ChatbotInterpreterInterface;

import java.util.Locale;

/**
 * This class defines factory method pattern to obtain interpreter as per request
 */
public class ChatbotFactoryPattern
{
    /**
     * This method gets the phrase interpreter created with the given limits.
     *
     * @param media       - Phrase input to interpret
     * @param photoLimit  - photo limit
     * @param videoLimit  - video limit
     * @param storyLimit  - story limit
     * @return ChatbotInterpreterInterface, or null for an unknown phrase
     */
    public ChatbotInterpreterInterface getInterpreter(String media, int photoLimit, int videoLimit, int storyLimit)
    {
        // This stays null for any phrase not listed below, so callers must check the result for
        // null.
        ChatbotInterpreterInterface interpreterInterface = null;
        // Matching ignores case, so "photo" and "Photo" both select PhotoInterpreter, whatever the
        // device's language. A null media throws NullPointerException here.
        switch (media.toUpperCase(Locale.ROOT))
        {
            case "PHOTO":
                interpreterInterface = new PhotoInterpreter(photoLimit);
                break;

            case "VIDEO":
                interpreterInterface = new VideoInterpreter(videoLimit);
                break;
            case "STORY":
                interpreterInterface = new StoryInterpreter(storyLimit);
                break;

            // Emoticon and location take no limit, so the limit arguments are ignored for them.
            case "EMOTICON":
                interpreterInterface = new EmoticonInterpreter();
                break;

            case "LOCATION":
                interpreterInterface = new LocationInterpreter();
                break;
        }
        return interpreterInterface;
    }

    /**
     * This method gets the phrase interpreter without limits.
     *
     * @param media - Phrase input to interpret
     * @return ChatbotInterpreterInterface, or null for an unknown phrase
     */
    public ChatbotInterpreterInterface getInterpreter(String media)
    {
        ChatbotInterpreterInterface interpreterInterface = null;
        // This uses the same phrases as the limited overload, but each interpreter is built with
        // its no-argument constructor. A null media throws here as well.
        switch (media.toUpperCase(Locale.ROOT))
        {
            case "PHOTO":
                interpreterInterface = new PhotoInterpreter();
                break;

            case "VIDEO":
                interpreterInterface = new VideoInterpreter();
                break;

            case "STORY":
                interpreterInterface = new StoryInterpreter();
                break;

            case "EMOTICON":
                interpreterInterface = new EmoticonInterpreter();
                break;

            case "LOCATION":
                interpreterInterface = new LocationInterpreter();
                break;
        }
        return interpreterInterface;
    }
}
