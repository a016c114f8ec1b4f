/*
 * Data-transfer object for a customer application's overall result, carrying its scores, override
 * fields and nested finding list, validated like the finding DTO.
 */
package io.pivotal.snap.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;

@Data
public class SnapFindingResultDTO implements Serializable {

    private Long id;

    @NotNull
    @Size(min = 1, max = 255)
    private String customer;

    @NotNull
    @Size(min = 1, max = 255)
    private String application;

    @NotNull
    @Size(min = 1, max = 255)
    private String applicationType;

    @Size(min = 1, max = 255)
    private String user;

    @Size(min = 1, max = 2)
    private String overallScore;

    /**
     * Has no constraints, unlike the string score fields.
     */
    private BigDecimal calcOverallScore;

    /**
     * Allows up to four characters, while overallScore allows two.
     */
    @Size(min = 1, max = 4)
    private String manualOverrideScore;

    @Size(min = 1, max = 255)
    private String manualOverrideReason;

    @Size(min = 1, max = 255)
    private String conclusion;

    /**
     * Must be non-null, though an empty list passes.
     */
    @NotNull
    private List<SnapFindingDTO> snapFindings;

}
