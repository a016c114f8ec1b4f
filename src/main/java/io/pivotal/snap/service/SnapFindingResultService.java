package io.pivotal.snap.service;

import io.pivotal.snap.domain.SelectItem;
import io.pivotal.snap.domain.SnapFinding;
import io.pivotal.snap.domain.SnapFindingResult;
import io.pivotal.snap.repository.SnapFindingResultRepository;
import io.pivotal.snap.service.dto.SelectItemDTO;
import io.pivotal.snap.service.dto.SnapFindingDTO;
import io.pivotal.snap.service.dto.SnapFindingResultDTO;
import io.pivotal.snap.service.mapper.SnapFindingMapper;
import io.pivotal.snap.service.mapper.SnapFindingResultMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service Implementation for managing {@link SnapFindingResult}.
 * Returning the correct DTO for the web endpoints, and handling the transaction
 */
@Service
@Transactional
public class SnapFindingResultService {

    private static final Logger log = LoggerFactory.getLogger(SnapFindingResultService.class);
    private final SnapFindingResultRepository snapFindingResultRepository;
    private final SnapFindingResultMapper snapFindingResultMapper;
    private final SnapFindingMapper snapFindingMapper;

    public SnapFindingResultService(SnapFindingResultRepository snapFindingResultRepository, SnapFindingMapper snapFindingMapper,
                                    SnapFindingResultMapper snapFindingResultMapper) {
        this.snapFindingResultRepository = snapFindingResultRepository;
        this.snapFindingMapper = snapFindingMapper;
        this.snapFindingResultMapper = snapFindingResultMapper;
    }

    /**
     * Get one snapFindingResult by id.
     *
     * @param snapFindingId the id of the entity
     * @return the entity
     */
    @Transactional(readOnly = true)
    public SnapFindingResultDTO findOne(Long snapFindingId) {
        // A missing id throws EntityNotFoundException, which the controller advice answers with 404.
        SnapFindingResult snapFindingResult = snapFindingResultRepository.findById(snapFindingId)
            .orElseThrow(() -> new EntityNotFoundException("No SnapFindingResult found for id=" + snapFindingId));
        SnapFindingResultDTO snapFindingResultDTO = snapFindingResultMapper.mapEntityIntoDto(snapFindingResult);
        // Results are sorted before they are returned. The export relies on the same finding order
        // across results when it lines up columns.
        sortBySnapFindingsByGrouping(snapFindingResultDTO);
        sortFindingOptions(snapFindingResultDTO);
        return snapFindingResultDTO;
    }

    /**
     * Get a collection of selected snapFindingResult by id.
     *
     * @param ids the ids of the entities
     * @return the list of entities
     */
    @Transactional(readOnly = true)
    public List<SnapFindingResultDTO> findSelected(List<Long> ids) {
        List<SnapFindingResultDTO> snapFindingResultDTOList = new ArrayList<>();

        // Ids with no matching record are silently dropped. The order of the returned list follows
        // the repository, not the order of the ids passed in.
        List<SnapFindingResult> snapFindingResultList = snapFindingResultRepository.findAllById(ids);

        for (SnapFindingResult findingResult : snapFindingResultList) {
            SnapFindingResultDTO snapFindingResultDTO = snapFindingResultMapper.mapEntityIntoDto(findingResult);
            sortBySnapFindingsByGrouping(snapFindingResultDTO);
            sortFindingOptions(snapFindingResultDTO);

            snapFindingResultDTOList.add(snapFindingResultDTO);
        }

        return snapFindingResultDTOList;
    }

    /**
     * Get all snapFindingResults.
     *
     * @return the list of entities
     */
    @Transactional(readOnly = true)
    public List<SnapFindingResultDTO> findAll() {
        // Unlike findOne and findSelected, these lists are returned unsorted.
        return snapFindingResultRepository.findAll().stream()
            .map(snapFindingResultMapper::mapEntityIntoDto)
            .collect(Collectors.toList());
    }

    /**
     * Get all SnapFindingResults that belongs to a given user
     */
    @Transactional(readOnly = true)
    public List<SnapFindingResultDTO> findAllByUser(String currentUser) {
        return snapFindingResultRepository.findAllByUser(currentUser).stream()
            .map(snapFindingResultMapper::mapEntityIntoDto)
            .collect(Collectors.toList());
    }

    /**
     * Save a SnapFindingResult.
     *
     * @param snapFindingResultDTO the entity to save
     * @return the persisted entity
     */
    public SnapFindingResultDTO save(SnapFindingResultDTO snapFindingResultDTO) {

        SnapFindingResult snapFindingResult = snapFindingResultMapper.mapDtoIntoEntity(snapFindingResultDTO);
        // need to set the owner SnapFindingResult in the SnapFindings and the SnapFinding in the SelectItems
        // before saving, since the children own the foreign keys that the cascade inserts.
        for(SnapFinding snapFinding: snapFindingResult.getSnapFindings()) {
            snapFinding.setSnapFindingResult(snapFindingResult);
            for(SelectItem selectItem: snapFinding.getFindingOptions()) {
                selectItem.setSnapFinding(snapFinding);
            }
        }
        snapFindingResult = snapFindingResultRepository.save(snapFindingResult);

        snapFindingResultDTO = snapFindingResultMapper.mapEntityIntoDto(snapFindingResult);
        // Findings are mapped separately here, so the returned DTO reflects the children as saved.
        snapFindingResultDTO.setSnapFindings(snapFindingMapper.convertToDtoList(snapFindingResult.getSnapFindings()));
        sortBySnapFindingsByGrouping(snapFindingResultDTO);
        sortFindingOptions(snapFindingResultDTO);
        return snapFindingResultDTO;
    }

    /**
     * Delete the snapFindingResult by id.
     *
     * @param snapFindingId the id of the entity
     */
    public void deleteById(Long snapFindingId) {
        snapFindingResultRepository.deleteById(snapFindingId);
    }

    private void sortFindingOptions(SnapFindingResultDTO snapFindingResultDTO) {
        // for rendering the radio buttons and dropdown select
        // sort the data to be displayed in order of S, M, L, XL, XXL, XXXL, NA
        List<String> findingOptionOrder = Arrays.asList(new String[] { "S", "M", "L", "XL", "XXL", "XXXL", "NA"});
        // Each label must contain ':'. Without it, indexOf returns -1 and substring throws. A
        // prefix not in the list gets index -1, which sorts it before "S".
        Comparator<SelectItemDTO> comparator = (selectItem1, selectItem2) -> {
                // grab each value and extract the part of the label before the ':'
                int index1 = selectItem1.getLabel().indexOf(':');
                int index2 = selectItem2.getLabel().indexOf(':');
                // sort using the indexes
                return Integer.compare(findingOptionOrder.indexOf(selectItem1.getLabel().substring(0, index1)),
                    findingOptionOrder.indexOf(selectItem2.getLabel().substring(0, index2)));
            };

        // loop through the snapfindings, sort the finding options
        for (SnapFindingDTO snapFinding : snapFindingResultDTO.getSnapFindings()) {
            snapFinding.getFindingOptions().sort(comparator);
        }
    }

    private void sortBySnapFindingsByGrouping(SnapFindingResultDTO snapFindingResultDTO) {
        // Sorts by grouping and then by characteristic. A null value in either field throws during
        // the comparison.
        snapFindingResultDTO.getSnapFindings()
            .sort(Comparator.comparing(SnapFindingDTO::getGrouping)
            .thenComparing(SnapFindingDTO::getCharacteristic));
    }
}
