package io.pivotal.snap.service.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class SelectItemDTO implements Serializable {

    /**
     * Filled in the response to a save, as the controller test checks.
     */
    private Long id;

    /**
     * An option code, ':' and its text, such as "S: small effort".
     */
    private String label;

}
