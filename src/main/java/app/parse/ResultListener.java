/*
 * Callback interface that hands one DayData result to its implementer.
 */
package app.parse;

import app.model.DayData;

public interface ResultListener {
    void onResult(DayData event);
}
