/*
 * Names one Lottie animation by a base name and derives its asset paths from it: a JSON file and
 * an image folder, both passed to the view by JaneAnimHelper. Equality and hashing depend only on
 * the name.
 */
package app.data.entity;

import kotlin.jvm.internal.Intrinsics;

public final class JaneAnimEntity {
    public final String name;

    public JaneAnimEntity(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof JaneAnimEntity) {
                if (Intrinsics.areEqual(this.name, ((JaneAnimEntity) obj).name)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Example: jane_click gives jane_click/.
     */
    public final String getImageFolder() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.name);
        sb.append('/');
        return sb.toString();
    }

    /**
     * Example: jane_click gives jane_click.json.
     */
    public final String getJsonFile() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.name);
        sb.append(".json");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        String str = this.name;
        // The constructor rejects a null name, so this returns the name's own hash.
        return str != null ? str.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("JaneAnimEntity(name=");
        sb.append(this.name);
        sb.append(")");
        return sb.toString();
    }
}
