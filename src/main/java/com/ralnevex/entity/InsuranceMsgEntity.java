package com.ralnevex.entity;

/**
 * greenDAO 2 entity, table INSURANCE_MSG_ENTITY. Insurance messages; only cleared on sign-out.
 */
public class InsuranceMsgEntity {

    private Long id;

    public InsuranceMsgEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
