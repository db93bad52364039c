/*
 * Declares the text setters a view exposes: plain String setters for title, subtitle, summary,
 * content, hint, footer and label, plus SpannableStringBuilder variants for styled title,
 * subtitle, summary and content.
 */
package app.appointment.view;

import android.text.SpannableStringBuilder;

import app.view.BaseView;

public interface TextContent extends BaseView {

    void setTitle(String title);

    void setRichTitle(SpannableStringBuilder text);

    void setSubtitle(String subtitle);

    void setRichSubtitle(SpannableStringBuilder text);

    void setSummary(String summary);

    void setRichSummary(SpannableStringBuilder text);

    void setContent(String content);

    void setHint(String hint);

    void setFooter(String content);

    void setLabel(String label);

    void setRichContent(SpannableStringBuilder content);
}
