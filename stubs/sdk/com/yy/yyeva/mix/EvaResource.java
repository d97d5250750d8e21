// Stand-in for the YY EVA SDK, which can't be had here: a resource slot (tag + text/image) the app fills for an EVA animation.
package com.yy.yyeva.mix;

public class EvaResource {
    private String tag;
    private String text;

    public EvaResource() {
    }

    public EvaResource(String tag, String text) {
        this.tag = tag;
        this.text = text;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
