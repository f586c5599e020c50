package com.seldavio.parents.model;

import java.util.Objects;

/**
 * A school event from start to end (both yyyy-MM-dd, inclusive). EventActivity gives each
 * event a colour and a drawable resource, and drops repeats through equals and hashCode.
 */
public class Event {
    private int id;
    private String title;
    private String start;
    private String end;
    private int color;
    private int drawable;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Event)) return false;
        Event event = (Event) o;
        return id == event.id && Objects.equals(title, event.title)
                && Objects.equals(start, event.start) && Objects.equals(end, event.end);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, start, end);
    }
}
