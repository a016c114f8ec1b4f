/*
 * Bean Validation constraints on this data-transfer object for one finding restrict text lengths,
 * and Lombok @Data generates its accessors, equals, hashCode and toString; snapFindingResultId
 * links it to its parent result.
 */
package io.pivotal.snap.service.dto;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;

@Data
public class SnapFindingDTO implements Serializable {

    private Long id;

    @NotNull
    @Size(min = 1, max = 255)
    private String grouping;

    @NotNull
    @Size(min = 1, max = 255)
    private String characteristic;

    @NotNull
    @Size(min = 1, max = 2000)
    private String description;

    @Size(min = 1, max = 255)
    private String finding;

    /**
     * Limited to two characters.
     */
    @Size(min = 1, max = 2)
    private String score;

    @Size(min = 1, max = 255)
    private String difficult;

    @Size(min = 1, max = 255)
    private String intermediate;

    @Size(min = 1, max = 255)
    private String easy;

    @Size(min = 1, max = 2000)
    private String additionalComments;

    /**
     * Required even though nothing else here enforces that the id exists.
     */
    @NotNull
    private Long snapFindingResultId;

    private List<SelectItemDTO> findingOptions;

}
