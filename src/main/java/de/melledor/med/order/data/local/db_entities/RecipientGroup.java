/*
 * Maps rows of recipient_group with ActiveAndroid: a numeric group id and a code, plus name, phone
 * and email. all() reads every row sorted by name. equals and hashCode both use only code, name
 * and email, so rows that differ only in id or phone count as equal.
 */
package de.melledor.med.order.data.local.db_entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "recipient_group")
@Deprecated
public class RecipientGroup extends Model {

    /**
     * Both columns are declared unique and indexed, so each group id and each group code can occur
     * in only one row.
     */
    @Column(index = true, name = "group_id", unique = true)
    private Long groupId;

    @Column(index = true, name = "group_code", unique = true)
    private String groupCode;

    @Column(name = "name")
    private String name;

    @Column(name = "phone")
    private String phone;

    @Column(name = "email")
    private String email;

    public RecipientGroup() {
        super();
    }

    @Override
    public String toString() {
        return "RecipientGroup{" +
                "groupId=" + groupId +
                ", groupCode='" + groupCode + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                '}';
    }

    /**
     * Returns a list of all {@link RecipientGroup}.
     *
     * @return groups list.
     */
    public static List<RecipientGroup> all() {
        // Sorted by the name column, in SQLite's text ordering.
        return new Select().from(RecipientGroup.class).orderBy("name").execute();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecipientGroup)) {
            return false;
        }

        final RecipientGroup that = (RecipientGroup) o;

        if (groupCode != null ? !groupCode.equals(that.groupCode) : that.groupCode != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (email != null ? !email.equals(that.email) : that.email != null) {
            return false;
        }

        return true;
    }

    public String getEmail() {
        return email;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public long getGroupId() {
        // Unboxes the stored Long, so groupId must be set before this is called.
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (groupCode != null ? groupCode.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        return result;
    }

    public void setGroupCode(final String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupId(final long groupId) {
        this.groupId = groupId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }
}
