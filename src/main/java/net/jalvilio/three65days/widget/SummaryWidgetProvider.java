/*
 * Each update request from the widget host starts SummaryWidgetService through a plain intent that
 * carries no widget ids.
 */
package net.jalvilio.three65days.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The daily summary widget; SummaryWidgetService fills in its counts.
 */
public class SummaryWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, SummaryWidgetService.class));
    }
}
