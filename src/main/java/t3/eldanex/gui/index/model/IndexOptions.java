/*
 * A plain mutable holder for one index's options, with no checking of its own. The three flags
 * default to false. Every other option is boxed and starts as null, meaning not set, so that an
 * unset value stays distinct from 0. Ranges, such as a non-negative TTL, are not enforced here and
 * are left to whoever fills the object.
 */
package t3.eldanex.gui.index.model;

import t3.utils.document.Collation;

/**
 * The options of one index as the index dialog edits them; a null value is an option not set.
 */
public class IndexOptions {

    /**
     * The flags cannot be unset: false is both their default and their off value.
     */
    private boolean unique;
    private boolean sparse;
    private boolean hidden;
    /**
     * In seconds. It is null when no TTL is set, so null and 0 are different states.
     */
    private Long expireAfterSeconds;
    /**
     * CollationSection sets this to null while its checkbox is unchecked. Otherwise it holds the
     * last collation text that parsed as a document.
     */
    private Collation collation;
    /**
     * Like the fields below it, this stays null until a value is set, so "not set" is never
     * confused with 0 or 0.0.
     */
    private Double lowerBound;
    private Double upperBound;
    private Integer bitPrecision;
    private Integer sphereVersion;
    private Double bucketSize;

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public boolean isSparse() {
        return sparse;
    }

    public void setSparse(boolean sparse) {
        this.sparse = sparse;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Long getExpireAfterSeconds() {
        return expireAfterSeconds;
    }

    public void setExpireAfterSeconds(Long expireAfterSeconds) {
        this.expireAfterSeconds = expireAfterSeconds;
    }

    public Collation getCollation() {
        return collation;
    }

    public void setCollation(Collation collation) {
        this.collation = collation;
    }

    public Double getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(Double lowerBound) {
        this.lowerBound = lowerBound;
    }

    public Double getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(Double upperBound) {
        this.upperBound = upperBound;
    }

    public Integer getBitPrecision() {
        return bitPrecision;
    }

    public void setBitPrecision(Integer bitPrecision) {
        this.bitPrecision = bitPrecision;
    }

    public Integer getSphereVersion() {
        return sphereVersion;
    }

    public void setSphereVersion(Integer sphereVersion) {
        this.sphereVersion = sphereVersion;
    }

    public Double getBucketSize() {
        return bucketSize;
    }

    public void setBucketSize(Double bucketSize) {
        this.bucketSize = bucketSize;
    }
}
