/*
 * Holds an owner, a name and an integer type code; every constructor branch stores the same owner
 * and name, so the type code changes only what ends up in the type field.
 */
package app.collect;

public final class TypedValue2 implements TypedSource {

    public final int type;
    public final core.Owner owner;
    public final String name;

    public TypedValue2(core.Owner td2, String name, int type) {
        this.type = type;
        switch (type) {
            case 1:
                this.owner = td2;
                this.name = name;
                return;
            case 2:
                this.owner = td2;
                this.name = name;
                return;
            default:
                this.owner = td2;
                this.name = name;
                return;
        }
    }

}
