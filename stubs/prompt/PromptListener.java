// Stand-in for an intro-prompt library's listener (MaterialIntroView style, not served here).
package prompt;

public interface PromptListener {
    /** The prompt was closed without its target being tapped. */
    void onPromptDismissed();

    /** The user tapped the prompt that was shown under this usage id. */
    void onPromptSelected(String usageId);
}
