-- Schema of the node definition database read by DataManagerSourceImplPostgres (PostgreSQL).
CREATE TABLE IF NOT EXISTS node_def (node_id VARCHAR(64) PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), inherant_parent_node_id VARCHAR(64));
CREATE TABLE IF NOT EXISTS node_def_config (node_id VARCHAR(64), seq INTEGER);
CREATE TABLE IF NOT EXISTS node_def_inherant (node_id VARCHAR(64), node_id_parent VARCHAR(64));
CREATE TABLE IF NOT EXISTS node_def_package (name VARCHAR(255), node_id VARCHAR(64));
CREATE TABLE IF NOT EXISTS node_def_cap (node_id VARCHAR(64), capability VARCHAR(255));
CREATE TABLE IF NOT EXISTS node_def_req (node_id VARCHAR(64), requirement VARCHAR(255));

-- For an empty requirements id: true when the node has no requirements. Otherwise true when the
-- node has at least one requirement and every one is a capability of the requirements node.
CREATE OR REPLACE FUNCTION node_cap_req_match_func(requirements_id VARCHAR, req_node_id VARCHAR) RETURNS BOOLEAN AS $$
  SELECT CASE WHEN requirements_id = ''
    THEN NOT EXISTS (SELECT 1 FROM node_def_req r WHERE r.node_id = req_node_id)
    ELSE EXISTS (SELECT 1 FROM node_def_req r WHERE r.node_id = req_node_id)
      AND NOT EXISTS (SELECT 1 FROM node_def_req r WHERE r.node_id = req_node_id
        AND NOT EXISTS (SELECT 1 FROM node_def_cap c WHERE c.node_id = requirements_id AND c.capability = r.requirement))
  END
$$ LANGUAGE sql STABLE;
