/*
 * Converts snap findings between entity and DTO form by handing each conversion to the injected
 * ModelMapper; the list method runs the single-entity conversion on each element in turn.
 */
package io.pivotal.snap.service.mapper;

import io.pivotal.snap.domain.SnapFinding;
import io.pivotal.snap.service.dto.SnapFindingDTO;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;

/**
 * Mapper for the entity SnapFinding and its DTO SnapFindingDTO.
 */
public class SnapFindingMapper {

    /**
     * All three conversions share this mapper, so its configuration decides how fields are
     * matched.
     */
    private final ModelMapper modelMapper;

    public SnapFindingMapper(ModelMapper modelMapper) {
        this.modelMapper = modelMapper;
    }

    /**
     * Keeps the collection's iteration order; a null collection throws NullPointerException.
     */
    public List<SnapFindingDTO> convertToDtoList(Collection<SnapFinding> snapFindingList) {
        return snapFindingList.stream().map(this::mapEntityIntoDto).collect(Collectors.toList());
    }

    public SnapFindingDTO mapEntityIntoDto(SnapFinding snapFinding) {
        return modelMapper.map(snapFinding, SnapFindingDTO.class);
    }

    public SnapFinding mapDtoIntoEntity(SnapFindingDTO snapFindingDTO) {
        return modelMapper.map(snapFindingDTO, SnapFinding.class);
    }
}
