// Stand-in for EditSpinner's EditSpinnerFilter (com.wrbug.editspinner, not served): narrows a
// spinner's list to the typed text; true when nothing is left.
package com.wrbug.editspinner;

public interface EditSpinnerFilter {
    boolean onFilter(String keyword);
}
