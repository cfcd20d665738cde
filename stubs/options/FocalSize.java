// Stand-in for an intro-prompt library's focus size option (not served here).
package options;

public enum FocalSize {
    MINIMUM
}
