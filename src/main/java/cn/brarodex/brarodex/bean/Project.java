/*
 * Mutable holder for a project's id and name, with its Organization nested as a whole object
 * rather than stored as an id.
 */
package cn.brarodex.brarodex.bean;

public class Project {
    private long id;
    private String name;
    private Organization organization;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }
}
