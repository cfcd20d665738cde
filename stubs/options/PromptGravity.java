// Stand-in for an intro-prompt library's focus gravity option (not served here).
package options;

public enum PromptGravity {
    CENTER
}
