/*
 * Converts a single snap finding result between entity and DTO form in both directions, each call
 * returning a new object that the injected ModelMapper builds from matching properties.
 */
package io.pivotal.snap.service.mapper;

import io.pivotal.snap.domain.SnapFindingResult;
import io.pivotal.snap.service.dto.SnapFindingResultDTO;

import org.modelmapper.ModelMapper;

/**
 * Mapper for the entity SnapFindingResult and its DTO SnapFindingResultDTO.
 */
public class SnapFindingResultMapper {

    /**
     * This mapper's configuration governs both directions.
     */
    private final ModelMapper modelMapper;

    public SnapFindingResultMapper(ModelMapper modelMapper) {
        this.modelMapper = modelMapper;
    }

    public SnapFindingResult mapDtoIntoEntity(SnapFindingResultDTO snapFindingResultDTO) {
        return modelMapper.map(snapFindingResultDTO, SnapFindingResult.class);
    }

    public SnapFindingResultDTO mapEntityIntoDto(SnapFindingResult snapFindingResult) {
        return modelMapper.map(snapFindingResult, SnapFindingResultDTO.class);
    }
}
