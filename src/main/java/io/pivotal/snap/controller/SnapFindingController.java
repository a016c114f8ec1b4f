/*
 * Offers REST endpoints under api/snap-findings to create, update, read, list and delete snap
 * finding results through SnapFindingResultService. Save and update stamp the authenticated user
 * onto the DTO before saving, so any user value the client sends is replaced. Listing defaults to
 * the caller's own history and allows another user's history only to the ADMIN role. Read and
 * delete pass the id straight to the service.
 */
package io.pivotal.snap.controller;

import io.pivotal.snap.security.SecurityUtils;
import io.pivotal.snap.service.SnapFindingResultService;
import io.pivotal.snap.service.dto.SnapFindingResultDTO;

import java.net.URI;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Rest controller class for managing snap findings information.
 */
@RestController
@RequestMapping("api/snap-findings")
public class SnapFindingController {

    private static final Logger log = LoggerFactory.getLogger(SnapFindingController.class);

    private final SnapFindingResultService snapFindingResultService;

    public SnapFindingController(final SnapFindingResultService snapFindingResultService) {
        this.snapFindingResultService = snapFindingResultService;
    }

    @PostMapping
    public ResponseEntity<SnapFindingResultDTO> saveSnapFindingResult(@RequestBody @Valid SnapFindingResultDTO snapFindingResultDTO) {
        log.debug("Save SnapFindingResult={}", snapFindingResultDTO.toString());
        // Replaces any user value from the request body with the authenticated user.
        snapFindingResultDTO.setUser(SecurityUtils.getAuthenticateUser());
        snapFindingResultDTO = snapFindingResultService.save(snapFindingResultDTO);

        // Example: a POST to /api/snap-findings that saves id 42 gets a Location of
        // /api/snap-findings/42. The saved DTO must therefore have a non-null id.
        URI location = ServletUriComponentsBuilder.fromCurrentRequest()
                .path("/{id}")
                .buildAndExpand(snapFindingResultDTO.getId()).toUri();

        return ResponseEntity.created(location)
                .header("snapFindingResultId", snapFindingResultDTO.getId().toString())
                .body(snapFindingResultDTO);
    }

    @PutMapping
    public ResponseEntity<SnapFindingResultDTO> updateSnapFindingResult(@RequestBody @Valid SnapFindingResultDTO snapFindingResultDTO) {
        log.debug("update SnapFindingResult={}", snapFindingResultDTO.toString());
        snapFindingResultDTO.setUser(SecurityUtils.getAuthenticateUser());
        // PUT uses the same save call as POST, and the path carries no id, so the body alone
        // identifies the record.
        snapFindingResultDTO = snapFindingResultService.save(snapFindingResultDTO);

        return ResponseEntity.ok()
                .header("snapFindingResultId", snapFindingResultDTO.getId().toString())
                .body(snapFindingResultDTO);
    }

    @GetMapping("/{id}")
    public ResponseEntity<SnapFindingResultDTO> getSnapFindingResult(@PathVariable Long id) {
        // If the service throws EntityNotFoundException, the error advice answers 404.
        SnapFindingResultDTO snapFindingResultDTO = snapFindingResultService.findOne(id);
        return ResponseEntity.ok(snapFindingResultDTO);
    }

    @GetMapping()
    public ResponseEntity<List<SnapFindingResultDTO>> getSnapFindingsHistory(@RequestParam(value = "user", required = false) String user,
                                                                             HttpServletRequest request) {
        String currentUser = user;

        // A null or empty user means the caller's own history. Example: with user=alice, caller
        // bob gets 403 with an empty body unless he has the ADMIN role, in which case he gets
        // alice's history.
        if (StringUtils.isEmpty(currentUser)) {
            currentUser = SecurityUtils.getAuthenticateUser();
        } else if (!currentUser.equals(SecurityUtils.getAuthenticateUser()) && !request.isUserInRole("ADMIN")) {
            // Only an admin may read another user's history
            return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
        }
        // By this point currentUser is either the caller or a user an admin has named.
        List<SnapFindingResultDTO> snapFindingResultDTOList = snapFindingResultService.findAllByUser(currentUser);

        return ResponseEntity.ok(snapFindingResultDTOList);
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deleteSnapFindingResult(@PathVariable Long id) {
        snapFindingResultService.deleteById(id);
        // Returns 204 with no body once the service call returns without throwing.
        return ResponseEntity.noContent().build();
    }

}
