// Stand-in for an intro-prompt library's target shape option (not served here).
package options;

public enum TargetShape {
    CIRCLE
}
