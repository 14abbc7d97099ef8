// Stand-in for PromptLibrary's PromptButtonListener (me.leefeng.promptlibrary, not served): told
// which button of a prompt was tapped.
package me.leefeng.promptlibrary;

public interface PromptButtonListener {
    void onClick(PromptButton button);
}
